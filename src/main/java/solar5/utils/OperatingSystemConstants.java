/*
 * Declares an empty package-private interface with no constants or methods.
 */
package solar5.utils;

interface OperatingSystemConstants {
}
