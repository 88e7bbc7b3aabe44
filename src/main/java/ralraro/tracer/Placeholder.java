/*
 * Empty package-private class; it declares no fields or methods.
 */
package ralraro.tracer;

class Placeholder {
}
