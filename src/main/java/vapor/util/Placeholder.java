/*
 * Package-private class with no fields or methods.
 */
package vapor.util;

class Placeholder {

    // empty

}
