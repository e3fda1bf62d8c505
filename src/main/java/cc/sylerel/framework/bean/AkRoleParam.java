/*
 * Holds one role's id, name, level and server name; AkSDKConfig keeps one instance each for
 * creation, entering the game and level-up.
 */
package cc.sylerel.framework.bean;

/**
 * The game role that is created, enters the game or levels up.
 */
public class AkRoleParam {
    private String roleId = "";
    private String roleName = "";
    /**
     * Starts at zero, while the string fields start empty rather than null.
     */
    private int roleLevel;
    private String serverName = "";

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        // Prints every field, e.g. roleLevel=0 when the level was never set.
        return "AkRoleParam{roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", serverName=" + serverName + "}";
    }
}
