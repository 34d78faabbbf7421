// Stand-in for the Blueshift marketing SDK (com.blueshift): the data region its servers sit in.
package com.blueshift;

public enum BlueshiftRegion {
    EU
}
