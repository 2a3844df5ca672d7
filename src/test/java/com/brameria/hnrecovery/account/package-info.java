/**
 * Tests of the account, profile and settings jobs. They draw with native graphics, as the start test does: the app
 * loads its native library once per JVM, so all tests of a run must share one graphics mode (one sandbox).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.brameria.hnrecovery.account;

import org.robolectric.annotation.GraphicsMode;
