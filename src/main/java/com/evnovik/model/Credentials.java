/*
 * Immutable holder of six strings set once by the constructor. Its argument order (token,
 * username, email, salt, secret, hint) differs from the field order.
 */
package com.evnovik.model;

public class Credentials {
    private String username;
    private String secret;
    private String salt;
    private String token;
    private String email;
    private String hint;

    public Credentials(String token, String username, String email, String salt, String secret, String hint) {
        this.username = username;
        this.secret = secret;
        this.salt = salt;
        this.token = token;
        this.email = email;
        this.hint = hint;
    }

    public String getToken() { return token; }
    public String getEmail() { return email; }
    public String getSecret() { return secret; }
    public String getSalt() { return salt; }
    public String getUsername() { return username; }
    public String getHint() { return hint; }
    /**
     * Aliases for the same fields: key is token, name is username, mobile is salt, date is secret
     * and project is hint.
     */
    public String getKey() { return token; }
    public String getName() { return username; }
    public String getMobile() { return salt; }
    public String getDate() { return secret; }
    public String getProject() { return hint; }
}
