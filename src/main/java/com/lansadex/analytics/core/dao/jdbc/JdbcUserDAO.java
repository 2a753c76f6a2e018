package com.lansadex.analytics.core.dao.jdbc;

import com.lansadex.analytics.core.dao.DAOException;
import com.lansadex.analytics.core.dao.UserDAO;
import com.lansadex.analytics.core.persist.User;
import com.lansadex.analytics.core.persist.UserPropertyValue;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;

/**
 * Users in ASDIM_USERS, keyed by their unique name (USERID); a user comes with its property
 * values, and saving a user also saves the values it carries.
 */
class JdbcUserDAO extends JdbcBeanDAO<User> implements UserDAO
{
    JdbcUserDAO()
    {
        super(User.class, "ASDIM_USERS");
    }

    @Override
    protected User build(ResultSet rs) throws SQLException, DAOException
    {
        User user = super.build(rs);
        user.setUserPropertyValues(new HashSet<UserPropertyValue>(new JdbcUserPropertyValueDAO().findByUserId(user.getId())));
        return user;
    }

    public User findById(Long id)
    {
        return findOneOrNull("WHERE ID = ?", id);
    }

    public User findByName(String uniqueName)
    {
        return findOneOrNull("WHERE USERID = ?", uniqueName);
    }

    public Long save(User user) throws DAOException
    {
        long id = insert(user, "USERID", user.getUserId());
        if (user.getUserPropertyValues() != null)
        {
            for (UserPropertyValue v : user.getUserPropertyValues())
            {
                v.setUserId(id);
            }
            new JdbcUserPropertyValueDAO().save(user.getUserPropertyValues());
        }
        return id;
    }
}
