// Stand-in for the Hyphenate chat SDK's HyphenateException (com.hyphenate.exceptions): the checked error of the
// in-process chat service's calls (not signed in, no such group or invitation, not allowed).
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String message) {
        super(message);
    }
}
