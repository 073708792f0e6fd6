/*
 * Declares a type with no members, held by NavBar.Tab through its page-style getter and setter.
 */
package com.pingan.core.happy.entity;

public class PageStyle{
}
