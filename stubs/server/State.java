// Part of the servers' stand-in (see StubServer): what the app told the server, kept in memory for
// the server's lifetime: registered devices, accounts, orders (delivered as library messages),
// subscriptions, favourites, read issues and articles, votes, auth tickets and online-view tokens;
// and how often each issue's manifest was handed out.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds everything the server learns from the app in insertion-ordered collections, with ids drawn
 * from one counter starting at 1000 so none repeats within a run. register and deliver hand back
 * an existing device (same user name, service and client name) or an existing message for the
 * issue instead of making another, and device() takes an unknown activation number on again rather
 * than failing.
 */
final class State {
    final Map<String, Device> devicesByActivation = new LinkedHashMap<String, Device>();
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, Device> tickets = new LinkedHashMap<String, Device>();
    final Map<String, Device> tokens = new LinkedHashMap<String, Device>();
    /** Issue id -> how often its manifest (the start of a download of its files) was handed out. */
    final Map<String, Integer> manifestsHandedOut = new LinkedHashMap<String, Integer>();
    final AtomicLong ids = new AtomicLong(1000);

    static final class Device {
        String activationNumber;
        String activationId;
        String deviceUsername;
        String clientNumber;
        String serviceName;
        String clientName;
        Account account;
        final Set<String> favourites = new LinkedHashSet<String>();
        final Set<String> orderedIssues = new LinkedHashSet<String>();
        final Map<Long, Message> messages = new LinkedHashMap<Long, Message>();
        final Map<Long, Subscription> subscriptions = new LinkedHashMap<Long, Subscription>();
        final Set<String> readIssues = new LinkedHashSet<String>();
        final Set<String> readArticles = new LinkedHashSet<String>();
        final Map<String, Integer> votes = new LinkedHashMap<String, Integer>();
        /** Bookmark id -> "issueId/articleId". */
        final Map<String, String> bookmarks = new LinkedHashMap<String, String>();
    }

    static final class Account {
        String userName;
        String password;
        String firstName;
        String lastName;
        String country;
    }

    static final class Message {
        long id;
        String issueId;
        long sentTime;
    }

    static final class Subscription {
        long id;
        String cid;
        boolean supplements;
        String start;
        String end;
    }

    synchronized Device register(String serviceName, String deviceUsername, String clientNumber, String clientName) {
        // One device per device user name and service: registering again hands back the same numbers.
        for (Device d : devicesByActivation.values()) {
            if (eq(d.deviceUsername, deviceUsername) && eq(d.serviceName, serviceName) && eq(d.clientName, clientName)) {
                return d;
            }
        }
        Device d = new Device();
        d.activationNumber = "AN" + ids.incrementAndGet();
        d.activationId = "AI" + ids.incrementAndGet();
        d.deviceUsername = deviceUsername;
        d.clientNumber = clientNumber;
        d.serviceName = serviceName;
        d.clientName = clientName;
        devicesByActivation.put(d.activationNumber, d);
        return d;
    }

    /** The device an activation number names; one the server doesn't know (it forgot on restart) is taken on again. */
    synchronized Device device(String activationNumber, String serviceName, String userName) {
        if (activationNumber == null || activationNumber.length() == 0) {
            return null;
        }
        Device d = devicesByActivation.get(activationNumber);
        if (d == null) {
            d = new Device();
            d.activationNumber = activationNumber;
            d.activationId = "AI" + ids.incrementAndGet();
            d.serviceName = serviceName;
            d.deviceUsername = userName;
            devicesByActivation.put(activationNumber, d);
        }
        return d;
    }

    synchronized Message deliver(Device d, String issueId) {
        for (Message m : d.messages.values()) {
            if (m.issueId.equals(issueId)) {
                return m;
            }
        }
        Message m = new Message();
        m.id = ids.incrementAndGet();
        m.issueId = issueId;
        m.sentTime = System.currentTimeMillis();
        d.messages.put(m.id, m);
        d.orderedIssues.add(issueId);
        return m;
    }

    synchronized List<Message> messages(Device d) {
        return new ArrayList<Message>(d.messages.values());
    }

    static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
