// Stand-in for the Facebook Audience Network banner size, an ad service this project can't have.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
