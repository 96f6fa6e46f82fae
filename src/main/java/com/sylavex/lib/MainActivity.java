package com.sylavex.lib;

import android.support.v7.app.AppCompatActivity;

/**
 * An empty AppCompatActivity subclass with no members or behavior of its own.
 */
public class MainActivity extends AppCompatActivity{
}
