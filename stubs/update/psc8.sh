#!/bin/sh
# Stand-in installer, not part of the product: records version 8 of "checkpsc" in updater.properties
# in the working directory, as the component's real installer does once it has installed it.
sed -i '/^application\.current\.checkpsc=/d' updater.properties
echo 'application.current.checkpsc=8' >> updater.properties
