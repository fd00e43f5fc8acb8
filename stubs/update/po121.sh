#!/bin/sh
# Stand-in installer, not part of the product: records version 121 of "postoffice" in updater.properties
# in the working directory, as the component's real installer does once it has installed it.
sed -i '/^application\.current\.postoffice=/d' updater.properties
echo 'application.current.postoffice=121' >> updater.properties
