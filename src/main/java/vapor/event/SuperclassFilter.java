/*
 * Accepts any class except null and Object, so walks stop below Object.
 */
package vapor.event;

final class SuperclassFilter implements ClassFilter {

    @Override
    public boolean accept(Class<?> cls) {
        return null != cls && Object.class != cls;
    }
}
