package com.prilaren.segment;

/**
 * Stand-in (stubs/): the lock the screens hand to the segmentation engines so that they do not
 * segment at the same time.
 */
public class LockHolder {
}
