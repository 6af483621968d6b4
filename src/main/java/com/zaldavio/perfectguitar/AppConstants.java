/*
 * Empty final class with no members, so it holds no constants and no behavior.
 */
package com.zaldavio.perfectguitar;

public final class AppConstants {
}
