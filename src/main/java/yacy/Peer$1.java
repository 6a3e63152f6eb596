/*
 * Declares an empty package-private class in this package with no fields, methods or behavior.
 */
package yacy;

class Peer$1 {

}
