package com.umeng.update;

/**
 * Stand-in for Umeng's update SDK, which no registry serves: the answer of an update check.
 */
public class UpdateResponse {
}
