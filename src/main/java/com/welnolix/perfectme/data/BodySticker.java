package com.welnolix.perfectme.data;

/**
 * A sticker of the body editor (minimal: the body editor's data helper completes it; the views
 * only keep a reference to it).
 */
public class BodySticker {
}
