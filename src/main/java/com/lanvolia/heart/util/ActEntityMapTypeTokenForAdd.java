/*
 * Gson type token that captures HashMap<Integer, ActEntity>, so AppCleaner.recordActivity can read
 * its stored JSON map back with Integer keys.
 */
package com.lanvolia.heart.util;

import com.google.gson.reflect.TypeToken;
import com.lanvolia.heart.model.entry.ActEntity;

import java.util.HashMap;

class  ActEntityMapTypeTokenForAdd extends TypeToken<HashMap<Integer, ActEntity>> {
    final AppCleaner owner;

    ActEntityMapTypeTokenForAdd(AppCleaner bj) {
        this.owner = bj;
    }
}
