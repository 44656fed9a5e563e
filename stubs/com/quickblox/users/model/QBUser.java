// Stand-in for the QuickBlox SDK (com.quickblox.users.model.QBUser), which the registry does not serve: a
// QuickBlox user; the server (QBUsers) fills id and times.
package com.quickblox.users.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds only these eight fields. The SDK's QBUser also carries others, such as phone, website and
 * custom data, which this stub lacks.
 */
public class QBUser implements Serializable {
    private Integer id;
    private String login;
    private String fullName;
    private String email;
    private String password;
    private ArrayList<String> tags;
    private Date createdAt;
    private Date updatedAt;

    public QBUser() {
    }

    public QBUser(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getLogin() { return login; }
    public void setLogin(String login) { this.login = login; }
    public String getFullName() { return fullName; }
    public void setFullName(String fullName) { this.fullName = fullName; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public ArrayList<String> getTags() { return tags; }
    public void setTags(ArrayList<String> tags) { this.tags = tags; }
    public Date getCreatedAt() { return createdAt; }
    public void setCreatedAt(Date createdAt) { this.createdAt = createdAt; }
    public Date getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(Date updatedAt) { this.updatedAt = updatedAt; }

    /** A copy, for handing out without sharing the stored object. */
    public QBUser copy() {
        QBUser u = new QBUser(login, password);
        u.id = id;
        u.fullName = fullName;
        u.email = email;
        u.tags = tags == null ? null : new ArrayList<>(tags);
        u.createdAt = createdAt;
        u.updatedAt = updatedAt;
        return u;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof QBUser && id != null && id.equals(((QBUser) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id;
    }
}
