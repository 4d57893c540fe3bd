/*
 * Declares a two-action callback with primary and secondary handlers, neither taking arguments.
 */
package com.valmetec.nintyfive;

interface VoidCallback {
        void onPrimary();
        void onSecondary();
    }
