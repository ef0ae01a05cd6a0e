/*
 * Empty marker event; its type alone carries the meaning.
 */
package com.syterix.tiesto.util.TiestoBusEvents;

public class OnNetworkConnected {

}
