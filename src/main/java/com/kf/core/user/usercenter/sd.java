/*
 * Declares an empty public class with no members.
 */
package com.kf.core.user.usercenter;

public class sd {
}
