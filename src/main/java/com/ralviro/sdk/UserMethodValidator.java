package com.ralviro.sdk;

/**
 * Empty class with no members.
 */
public class UserMethodValidator {
}
