/*
 * Holds a user name and a numeric id, both set only by the constructor; toString returns the name.
 */
package com.oracle.ensemble.api.wci;

public class User {
    private String m_name;
    private int m_id;

    public User(String name, int ID) {
        this.m_name = name;
        this.m_id = ID;
    }

    public String getName() {
        return this.m_name;
    }

    public int getID() {
        return this.m_id;
    }

    public String toString() {
        return this.m_name;
    }
}
