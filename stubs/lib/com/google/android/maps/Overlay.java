/*
 * Stand-in for the Google Maps add-on, which no registry serves. It keeps what it is given and
 * draws no map.
 */
package com.google.android.maps;

/**
 * Empty here; the add-on's Overlay has draw and tap methods.
 */
public abstract class Overlay {
}
