/*
 * Keeps a process-wide map from username to stored password string. The map is loaded from
 * user_profiles.json in the working directory when the class is first used, and the whole map is
 * rewritten there after every change. New passwords are stored as PBKDF2-SHA256 strings with a
 * random per-user salt, and validation re-derives the hash with the stored salt before comparing.
 * Stored values without the pbkdf2$ prefix are compared as plain text.
 */
package com.example.taskmanagement.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class ProfileManager {
    private static final String PROFILE_FILE = "user_profiles.json";
    private static final Map<String, String> userProfiles = new HashMap<>(); // username -> salted password hash
    private static final String HASH_PREFIX = "pbkdf2$";
    private static final int HASH_ITERATIONS = 600_000;

    static {
        loadProfiles(); // Load profiles from the file when the class is initialized
    }

    public static boolean createProfile(String username, String password) {
        if (userProfiles.containsKey(username)) {
            return false; // Username already exists
        }
        // Each profile gets its own fresh 16-byte salt, so two users with the same password get
        // different stored strings.
        userProfiles.put(username, hashPassword(password, newSalt()));
        // The in-memory entry stays even if the write fails, because saveProfiles only prints IO
        // errors.
        saveProfiles();
        return true;
    }

    public static boolean validateProfile(String username, String password) {
        String stored = userProfiles.get(username);
        if (stored != null && !stored.startsWith(HASH_PREFIX)) {
            // Kept in plain text before passwords were hashed: hashed once it is matched
            if (!stored.equals(password)) {
                return false;
            }
            userProfiles.put(username, hashPassword(password, newSalt()));
            saveProfiles();
            return true;
        }
        // For a stored value pbkdf2$S$H, splitting on $ gives [pbkdf2, S, H]; S is decoded and the
        // candidate is hashed again with it, so a correct password reproduces the exact stored
        // string. A null stored value short-circuits to false without hashing.
        return stored != null && MessageDigest.isEqual(stored.getBytes(StandardCharsets.UTF_8),
                hashPassword(password, Base64.getDecoder().decode(stored.split("\\$")[1])).getBytes(StandardCharsets.UTF_8));
    }

    public static boolean isUsernameTaken(String username) {
        return userProfiles.containsKey(username);
    }

    private static byte[] newSalt() {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return salt;
    }

    // "pbkdf2$<salt>$<hash>", both in Base64
    private static String hashPassword(String password, byte[] salt) {
        try {
            // The iteration count is not part of the stored string, so changing HASH_ITERATIONS
            // makes every existing hash fail to match.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, HASH_ITERATIONS, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return HASH_PREFIX + Base64.getEncoder().encodeToString(salt) + "$" + Base64.getEncoder().encodeToString(hash);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("PBKDF2WithHmacSHA256 is missing", e);
        }
    }

    private static void saveProfiles() {
        // Overwrites the file with the full map on each call.
        try (Writer writer = new FileWriter(PROFILE_FILE)) {
            Gson gson = new Gson();
            gson.toJson(userProfiles, writer);
        } catch (IOException e) {
            System.err.println("Error saving profiles: " + e.getMessage());
        }
    }

    private static void loadProfiles() {
        File file = new File(PROFILE_FILE);
        if (!file.exists()) {
            return; // If file doesn't exist, start with an empty map
        }

        try (Reader reader = new FileReader(PROFILE_FILE)) {
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, String>>() {}.getType();
            // Gson returns null for an empty file, which is why the result is checked before
            // merging.
            Map<String, String> loadedProfiles = gson.fromJson(reader, type);
            if (loadedProfiles != null) {
                userProfiles.putAll(loadedProfiles);
            }
        } catch (IOException e) {
            System.err.println("Error loading profiles: " + e.getMessage());
        }
    }
}
