/*
 * Declares an empty package-private class with no fields or methods.
 */
package tools;

class AnimatedNetworkPicture$1 {}
