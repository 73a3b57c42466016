/*
 * Stores an application user as a JPA entity that has two named queries, and keeps the password
 * only in derived form. setPassword draws a fresh 16-byte random salt and passes it to pbkdf2,
 * which formats the iteration count, salt and key into one string. validatePassword splits that
 * string again and recomputes it from the candidate with the stored salt and count, then compares
 * the whole strings. Any stored value that does not split into that form is compared with the
 * hash() hex digest instead.
 */
package cz.solrero.postmistr.security.user;

import cz.solrero.explorer.AnnotatedElement;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;

/**
 * Uzivatel aplikace (S010USER): jmeno, typ ("admin" nebo "user") a heslo ulozene jako PBKDF2 s nahodnou
 * soli ("pbkdf2$iterace$sul$otisk"); otisk SHA-256 bez soli, ulozeny drive, se pri prihlaseni stale prijima.
 */
@NamedQueries({
    @NamedQuery(name = User.QUERY_ALL, query = "from cz.solrero.postmistr.security.user.User order by name"),
    @NamedQuery(name = User.QUERY_BY_NAME, query = "from cz.solrero.postmistr.security.user.User where name = :name")
    })
@Entity(name = "S010USER")
public class User extends AnnotatedElement {
    public static final String QUERY_ALL = "QUERY_LOAD_ALL_USERS";
    public static final String QUERY_BY_NAME = "QUERY_LOAD_USER_BY_NAME";
    private static final String PBKDF2 = "pbkdf2";
    // Only new passwords use this count; validation reads the count back from the stored string,
    // so changing it leaves existing passwords verifiable.
    private static final int ITERATIONS = 310000;

    // Assigned from the sequence SEQ_S010USER_S010_ID when the entity is persisted; before that it
    // is null unless set by hand.
    @Id
    @Column(name = "S010_ID")
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "SEQ_S010USER_S010_ID")
    @SequenceGenerator(name = "SEQ_S010USER_S010_ID", sequenceName = "SEQ_S010USER_S010_ID")
    private Integer id;

    @Column(name = "S010_NAME")
    private String name;

    @Column(name = "S010_PASSWORD")
    private String password;

    @Column(name = "S010_TYPE")
    private String type;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Ulozeny otisk hesla. */
    public String getPassword() {
        return password;
    }

    /** Nastavi heslo; hodnota shodna s ulozenym otiskem (formular bez zmeny hesla) ho ponecha. */
    public void setPassword(String password) {
        // Null leaves the stored value as it is. Passing back exactly the string from getPassword
        // also leaves it as it is, so the stored form is not derived a second time.
        if (password != null && !password.equals(this.password)) {
            // A new salt on every call means the same password set twice gives two different
            // stored strings; validation still works because the salt is stored with it.
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            this.password = pbkdf2(password, salt, ITERATIONS);
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean validatePassword(String password) {
        // The "$" is escaped because split takes a regex. A null stored value gives no parts,
        // falls through to the digest comparison and never matches, since equals(null) is false.
        String[] parts = this.password == null ? new String[0] : this.password.split("\\$");
        // Standard Base64 output never contains "$", so a value written by pbkdf2 always splits
        // into exactly four parts.
        if (parts.length == 4 && parts[0].equals(PBKDF2)) {
            // All four parts must match, not just the key, because the comparison covers the whole
            // rebuilt string.
            return password != null
                    && pbkdf2(password, Base64.getDecoder().decode(parts[2]), Integer.parseInt(parts[1])).equals(this.password);
        }
        return password != null && hash(password).equals(this.password);
    }

    private static String pbkdf2(String password, byte[] salt, int iterations) {
        try {
            // A 256-bit key is 32 bytes, which is 44 Base64 characters; the 16-byte salt becomes
            // 24 characters ending in "==".
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, iterations, 256)).getEncoded();
            return PBKDF2 + "$" + iterations + "$" + Base64.getEncoder().encodeToString(salt) + "$"
                    + Base64.getEncoder().encodeToString(key);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, ...) reads the digest as a positive number, which drops leading zero
            // bytes; %064x pads back to 64 lowercase hex digits, so a digest that starts with 0x00
            // still yields a leading "00".
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // Shows the name wherever the user is rendered as text; null when no name is set.
    public String toString() {
        return name;
    }
}
