<!DOCTYPE html>
<html>
<head><title>Log in</title></head>
<body>
<h1>Log in</h1>
<form method="post" action="j_security_check">
<p><label>User name <input type="text" name="j_username"></label></p>
<p><label>Password <input type="password" name="j_password"></label></p>
<p><input type="submit" value="Log in"></p>
</form>
</body>
</html>
