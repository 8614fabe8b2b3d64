// Stand-in for the Facebook Audience Network SDK (an ad service): its ads never fill.
package com.facebook.ads;

public interface Ad {
}
