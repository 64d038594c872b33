package com.dranotia.android;

/**
 * Contains identifying user information about them
 */
@SuppressWarnings("WeakerAccess, unused")
class MSTUser {
    /**
     * The name of the user
     */
    protected String userName;
    /**
     * A list of user permissions
     */
    protected String[] userPermissions;
    /**
     * A list of Clients associated with that User
     */
    protected MSTClient[] clientList;

    /**
     * Get the users Name
     * 
     * @return {@link MSTUser#userName}
     */
    public String getUserName() {
        // May be null; there is no default.
        return userName;
    }

    /**
     * Get the users permissions
     * 
     * @return {@link MSTUser#userPermissions}
     */
    public String[] getPermissions() {
        // Returns the stored array; edits by the caller change this user.
        return userPermissions;
    }

    /**
     * Get the users clients
     * 
     * @return {@link MSTUser#clientList}
     */
    public MSTClient[] getClients() {
        // Clients point back to users through MSTClient.userInformation, so a walk over the whole
        // graph can loop.
        return clientList;
    }
}
