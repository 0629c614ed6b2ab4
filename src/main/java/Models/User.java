package Models;

/**
 * The signed-in member as the backend reports it; dates are "yyyy-MM-dd HH:mm:ss".
 */
public class User {
    public String name;
    public String subscriptionEndDate;
    public String lastOnlineDate;
}
