/*
 * Declares an empty public class with no fields or methods.
 */
package com.zm.util.media.video;

public class CarmerPushCaches {
}
