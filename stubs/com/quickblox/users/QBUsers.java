// Stand-in for the QuickBlox SDK (com.quickblox.users.QBUsers), which the registry does not serve: the users
// of the QuickBlox server, kept in memory for the life of the process. Sign-up refuses a blank or taken
// login (422) and a password under 8 characters (422); sign-in needs login and password (else 401); update and
// delete need the signed-in user (403) and an existing id (404). Answers come on the main thread.
package com.quickblox.users;

import android.os.Bundle;

import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.GenericQueryRule;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.server.Performer;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public final class QBUsers {
    private static final Map<Integer, QBUser> USERS = new LinkedHashMap<>();
    private static int nextId = 1;
    private static QBUser signedIn;

    private QBUsers() {
    }

    public static Performer<QBUser> signUp(final QBUser user) {
        return new Performer<QBUser>() {
            @Override
            protected QBUser run(Bundle params) throws QBResponseException {
                synchronized (USERS) {
                    // A blank login is refused here even when an email is set, whereas the
                    // QuickBlox server also accepts sign-up by email and password without a login.
                    if (user.getLogin() == null || user.getLogin().isEmpty()) throw new QBResponseException(422, "login can't be blank");
                    if (find(user.getLogin()) != null) throw new QBResponseException(422, "login has already been taken");
                    if (user.getPassword() == null || user.getPassword().length() < 8) throw new QBResponseException(422, "password is too short (minimum is 8 characters)");
                    QBUser stored = user.copy();
                    stored.setId(nextId++);
                    stored.setCreatedAt(new Date());
                    stored.setUpdatedAt(stored.getCreatedAt());
                    USERS.put(stored.getId(), stored);
                    return outward(stored);
                }
            }
        };
    }

    public static Performer<QBUser> signIn(final QBUser user) {
        return new Performer<QBUser>() {
            @Override
            protected QBUser run(Bundle params) throws QBResponseException {
                synchronized (USERS) {
                    QBUser stored = user.getLogin() != null ? find(user.getLogin()) : user.getId() == null ? null : USERS.get(user.getId());
                    if (stored == null || !stored.getPassword().equals(user.getPassword())) throw new QBResponseException(401, "Unauthorized");
                    signedIn = stored;
                    return outward(stored);
                }
            }
        };
    }

    public static Performer<Void> signOut() {
        return new Performer<Void>() {
            @Override
            protected Void run(Bundle params) {
                synchronized (USERS) {
                    signedIn = null;
                }
                return null;
            }
        };
    }

    public static Performer<QBUser> updateUser(final QBUser user) {
        return new Performer<QBUser>() {
            @Override
            protected QBUser run(Bundle params) throws QBResponseException {
                synchronized (USERS) {
                    QBUser stored = user.getId() == null ? null : USERS.get(user.getId());
                    if (stored == null) throw new QBResponseException(404, "Entity you are looking for was not found.");
                    if (stored != signedIn) throw new QBResponseException(403, "You don't have appropriate permissions to perform this operation");
                    if (user.getLogin() != null && !user.getLogin().equals(stored.getLogin())) {
                        if (find(user.getLogin()) != null) throw new QBResponseException(422, "login has already been taken");
                        stored.setLogin(user.getLogin());
                    }
                    if (user.getFullName() != null) stored.setFullName(user.getFullName());
                    if (user.getEmail() != null) stored.setEmail(user.getEmail());
                    if (user.getTags() != null) stored.setTags(new ArrayList<>(user.getTags()));
                    // This stub replaces the password without any check of the old one; the
                    // QuickBlox server wants the current password sent along before it changes a
                    // user's password.
                    if (user.getPassword() != null) stored.setPassword(user.getPassword());
                    stored.setUpdatedAt(new Date());
                    return outward(stored);
                }
            }
        };
    }

    public static Performer<Void> deleteUser(final int id) {
        return new Performer<Void>() {
            @Override
            protected Void run(Bundle params) throws QBResponseException {
                synchronized (USERS) {
                    QBUser stored = USERS.get(id);
                    if (stored == null) throw new QBResponseException(404, "Entity you are looking for was not found.");
                    if (stored != signedIn) throw new QBResponseException(403, "You don't have appropriate permissions to perform this operation");
                    USERS.remove(id);
                    signedIn = null;
                    return null;
                }
            }
        };
    }

    public static Performer<ArrayList<QBUser>> getUsers(QBPagedRequestBuilder builder) {
        return query(null, null, builder);
    }

    public static Performer<ArrayList<QBUser>> getUsersByTags(Collection<String> tags, QBPagedRequestBuilder builder) {
        return query(tags, null, builder);
    }

    public static Performer<ArrayList<QBUser>> getUsersByIDs(Collection<Integer> ids, QBPagedRequestBuilder builder) {
        return query(null, ids, builder);
    }

    /** The stored user with this id or null; what a chat login checks against. */
    public static QBUser findStored(Integer id, String login) {
        synchronized (USERS) {
            return id != null ? USERS.get(id) : login == null ? null : find(login);
        }
    }

    private static QBUser find(String login) {
        for (QBUser u : USERS.values()) if (login.equals(u.getLogin())) return u;
        return null;
    }

    private static QBUser outward(QBUser stored) {
        QBUser u = stored.copy();
        u.setPassword(null);
        return u;
    }

    private static Performer<ArrayList<QBUser>> query(final Collection<String> tags, final Collection<Integer> ids,
                                                      final QBPagedRequestBuilder builder) {
        return new Performer<ArrayList<QBUser>>() {
            @Override
            protected ArrayList<QBUser> run(Bundle params) {
                ArrayList<QBUser> all = new ArrayList<>();
                synchronized (USERS) {
                    for (QBUser u : USERS.values()) {
                        if (ids != null && !ids.contains(u.getId())) continue;
                        if (tags != null && (u.getTags() == null || Collections.disjoint(tags, u.getTags()))) continue;
                        all.add(outward(u));
                    }
                }
                int page = builder == null ? 1 : Math.max(1, builder.getPage());
                int perPage = builder == null || builder.getPerPage() <= 0 ? 10 : builder.getPerPage();
                if (builder != null) {
                    for (GenericQueryRule rule : builder.getRules()) {
                        if ("order".equals(rule.getRuleName())) sort(all, String.valueOf(rule.getRuleValue()));
                    }
                }
                params.putInt("current_page", page);
                params.putInt("per_page", perPage);
                params.putInt("total_entries", all.size());
                int from = Math.min(all.size(), (page - 1) * perPage);
                return new ArrayList<>(all.subList(from, Math.min(all.size(), from + perPage)));
            }
        };
    }

    /** order is "asc|desc type field", e.g. "desc date updated_at". */
    private static void sort(ArrayList<QBUser> users, String order) {
        String[] parts = order.trim().split("\\s+");
        if (parts.length < 3) return;
        final String field = parts[2];
        Comparator<QBUser> byField = new Comparator<QBUser>() {
            @Override
            public int compare(QBUser a, QBUser b) {
                switch (field) {
                    case "updated_at": return a.getUpdatedAt().compareTo(b.getUpdatedAt());
                    case "created_at": return a.getCreatedAt().compareTo(b.getCreatedAt());
                    case "login": return a.getLogin().compareTo(b.getLogin());
                    case "full_name": return String.valueOf(a.getFullName()).compareTo(String.valueOf(b.getFullName()));
                    default: return a.getId().compareTo(b.getId());
                }
            }
        };
        Collections.sort(users, "desc".equals(parts[0]) ? Collections.reverseOrder(byField) : byField);
    }
}
