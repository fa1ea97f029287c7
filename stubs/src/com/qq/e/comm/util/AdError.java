// Stand-in for the ad service's AdError: the reason passed to onNoAD. The placeholder ads of this
// stand-in never fail, so it carries nothing.
package com.qq.e.comm.util;

public class AdError {
}
