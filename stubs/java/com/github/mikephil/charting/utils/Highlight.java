/*
 * Stand-in for the chart library's Highlight (old API); the app names the type alone.
 */
package com.github.mikephil.charting.utils;

public class Highlight {
}
