// Stand-in for the Facebook login SDK: only the members this app calls; a login always succeeds, offline.
package com.facebook;

public class FacebookException extends RuntimeException {
}
