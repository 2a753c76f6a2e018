<!DOCTYPE html>
<html>
<head><title>Logged out</title></head>
<body>
<h1>Logged out</h1>
<p>You are logged out.</p>
</body>
</html>
