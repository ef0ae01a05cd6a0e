/*
 * Simple reply carrying an info message and a status flag.
 */
package com.syterix.tiesto.data.models;

public class TiestoResponse {
    public String info;
    public boolean status;
}
