#!/bin/sh
# Builds the game and starts it in MicroEmulator's window on the Siemens device from stubs/.
cd "$(dirname "$0")" && mvn -q package -DskipTests || exit 1
exec java -Dfile.encoding=ISO-8859-1 -cp "$(cat target/phone.classpath):stubs:target/classes" \
  org.microemu.app.Main --device siemens/device.xml quest.questMIDlet
