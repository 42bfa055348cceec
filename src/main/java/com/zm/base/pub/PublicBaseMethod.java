/*
 * Declares an empty public class with no members.
 */
package com.zm.base.pub;

public class PublicBaseMethod {

}
