package com.zenvalin.magazine.activities;

/**
 * Base of the screens that open over the shelf as popups (sign in, sign up, profile, preview,
 * subscribe, info...). On tablets their layouts show the popup over a dimmed container, which each
 * popup closes with a fade when tapped.
 */
public class BasePopupActivity extends BaseActivity {
}
