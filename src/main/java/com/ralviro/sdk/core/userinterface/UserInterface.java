/*
 * Holds one static, publicly mutable list of strings shared process-wide.
 */
package com.ralviro.sdk.core.userinterface;

import java.util.ArrayList;
import java.util.List;

public class UserInterface {
    public static List<String> lst = new ArrayList<>();
}
