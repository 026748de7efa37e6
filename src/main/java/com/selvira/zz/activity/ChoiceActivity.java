/*
 * Adds nothing to `TestActivity`; it is a separately named subclass.
 */
package com.selvira.zz.activity;

public class ChoiceActivity extends TestActivity {
}
