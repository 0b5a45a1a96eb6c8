package com.prilaren.segment.face;

/**
 * Stand-in (stubs/) for the face-detection engine's result: a token for one segmentation or
 * detection request, handed back with its answer so that callers can drop stale answers.
 */
public class FaceDetectResult {
}
