#!/bin/sh
# Launcher made by MakeExecutable: runs the Java program that the .lax file beside it describes.
dir=$(cd "$(dirname "$0")" && pwd)
lax="$dir/%LAX_FILE%"
jre_dir="%JRE_DIR%"
prop() { sed -n "s/^$1=//p" "$lax" | tail -n 1; }

vm=$(prop 'LAX\.NL\.current\.VM')
if [ -n "$jre_dir" ]; then vm="$dir/$jre_dir/bin/java"; fi
if [ ! -x "$vm" ]; then vm=java; fi

cp=""
old_ifs=$IFS
IFS=:
for entry in $(prop 'LAX\.class\.path'); do
  case "$entry" in /*) ;; *) entry="$dir/$entry" ;; esac
  cp="$cp${cp:+:}$entry"
done
IFS=$old_ifs

user_dir=$(prop 'LAX\.set\.user\.dir')
case "$user_dir" in "") ;; /*) cd "$user_dir" ;; *) cd "$dir/$user_dir" ;; esac

exec "$vm" -cp "$cp" "$(prop 'LAX\.NL\.java\.launcher\.main\.class')" "$lax" "$@"
