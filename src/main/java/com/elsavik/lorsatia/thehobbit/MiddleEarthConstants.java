/*
 * Declares an empty interface with no constants or methods.
 */
package com.elsavik.lorsatia.thehobbit;

public interface MiddleEarthConstants {
}
