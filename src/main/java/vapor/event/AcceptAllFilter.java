/*
 * ClassFilter whose accept returns true for every class and false only for null.
 */
package vapor.event;

/**
 * Accepts every non-null class, so a hierarchy walk ends only after Object.
 */
final class AcceptAllFilter implements ClassFilter {

    @Override
    public boolean accept(Class<?> cls) {
        return null != cls;
    }
}
