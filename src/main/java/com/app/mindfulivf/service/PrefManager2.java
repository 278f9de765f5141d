package com.app.mindfulivf.service;

/**
 * Only the type of a ChooseActivity field; nothing uses it.
 */
public class PrefManager2 {
}
