/*
 * Stand-in for flexiblecalendar's Event interface (the library is not served): the interface
 * alone, as the app's *Events models implement it.
 */
package com.p_v.flexiblecalendar.entity;

public interface Event {
    int getColor();
}
