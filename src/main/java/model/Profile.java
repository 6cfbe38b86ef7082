/*
 * Plain mutable holder of a grade, an enabled flag, a label and an item list.
 */
package model;

import java.util.ArrayList;

public final class Profile {
    public char grade;

    public boolean enabled;

    public String label;

    public ArrayList items;
}
