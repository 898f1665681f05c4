// Stand-in for the Facebook SDK's base of what can be shared.
package com.facebook.share.model;

public abstract class ShareContent {
}
