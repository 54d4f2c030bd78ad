#!/usr/bin/env bash
# Runs a command with the backend stand-in (stubs/ShopServer.java) up on 127.0.0.1:80 and :443, then stops it.
# Makes the stand-in's self-signed certificate and the app's trust store (target/stubs) at run time.
set -e
cd "$(dirname "$0")/.."
dir=target/stubs
names=www.shop.example,www.shop-api.example,www.shop-server.example,api.example,www.shop-host.example,www.mystore.example
if [ ! -f $dir/truststore.p12 ]; then
  mkdir -p $dir
  keytool -genkeypair -alias shop -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.mystore.example \
    -ext "SAN=$(echo dns:$names | sed 's/,/,dns:/g')" -keystore $dir/server.p12 -storetype PKCS12 -storepass changeit
  keytool -exportcert -alias shop -keystore $dir/server.p12 -storepass changeit -file $dir/server.cer
  keytool -importcert -noprompt -alias shop -file $dir/server.cer -keystore $dir/truststore.p12 -storetype PKCS12 -storepass changeit
fi
java stubs/ShopServer.java $dir > $dir/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 1 60); do
  grep -q listening $dir/server.log 2>/dev/null && break
  kill -0 $server 2>/dev/null || { cat $dir/server.log; exit 1; }
  sleep 1
done
"$@"
