<!DOCTYPE html>
<html>
<head><title>Error</title></head>
<body>
<h1>Error</h1>
<pt:common.error><p>Error <pt:common.errorcode/>: <pt:common.errortext/></p></pt:common.error>
</body>
</html>
