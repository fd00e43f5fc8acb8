/*
 * Shows a value in the parent format followed by " cm".
 */
package cz.solrero.db;

class CMValueModifier extends ValueModifier {

    @Override
    public Object getShowFormat(Object text) {
        return super.getShowFormat(text) + " cm";
    }
}
